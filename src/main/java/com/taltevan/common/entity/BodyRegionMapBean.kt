/*
 * Holds a health map list and a product list, each bound by field name.
 */
package com.taltevan.common.entity

import serialization.FieldName

data class BodyRegionMapBean(
    @FieldName(name = "healthMap")
    val healthMap: List<HealthMap>,
    @FieldName(name = "products")
    val products: List<Product>
)
