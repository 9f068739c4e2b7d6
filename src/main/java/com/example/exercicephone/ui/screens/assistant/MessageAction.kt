package com.example.exercicephone.ui.screens.assistant

/**
     * Ação disponível em respostas do assistente.
     *
     * @property label Texto exibido no botão de ação.
     * @property route Rota de navegação associada à ação.
     */
    data class MessageAction(
        val label: String,
        val route: String
    )
