/*
 * Posted on EventBus after a product category is added (0), updated (1), deleted (2) or after the
 * categories' order is saved (3); the category and mall screens reload on it.
 */
package com.taltevan.working.event

class ProductCategoryCRUDEvent(val type: Int)
