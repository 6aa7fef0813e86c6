/*
 * Posted on EventBus after a product is added (type 0, no id) or edited (type 1 with its id);
 * status is the shelve status the save asked for. The mall and category screens reload on it.
 */
package com.taltevan.working.event

class ProductEvent(val type: Int, val productId: Int?, val status: Int)
