package com.elberex.core.providers

import com.elberex.core.di.annotations.BaseUrl
import javax.inject.Inject

class ApiEnvironmentHashProvider @Inject constructor(@BaseUrl baseUrl: String) {

    /**
     * The environment's name in the API host: "https://api.dev.example.com/" gives "dev",
     * "http://localhost:8080/" gives "localhost".
     */
    val apiHashPart: String = baseUrl.substringAfter("://").substringBefore('/')
        .substringBefore(':').removePrefix("api.").substringBefore('.')
}
