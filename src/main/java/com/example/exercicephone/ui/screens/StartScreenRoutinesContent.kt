package com.example.exercicephone.ui.screens
