package com.example.exercicephone.data.models
