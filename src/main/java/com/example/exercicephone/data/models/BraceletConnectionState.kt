package com.example.exercicephone.data.models

/**
 * État de connexion du bracelet.
 */
enum class BraceletConnectionState {
    /**
     * Declaration order fixes ordinals: DISCONNECTED is 0, DISCONNECTING is 3.
     */
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
