/*
 * Names the branding wrapper type so Retrofit gets a concrete response class.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean

class BrandingResponse : BaseElberexBean<Branding, Any>()
