/*
 * Holds a health map list and a product list, each bound by field name.
 */
package com.taltevan.common.entity

import com.alibaba.fastjson.annotation.JSONField

data class BodyRegionMapBean(
    @JSONField(name = "healthMap")
    val healthMap: List<HealthMap>,
    @JSONField(name = "products")
    val products: List<Product>
)
