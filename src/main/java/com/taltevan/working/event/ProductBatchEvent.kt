/*
 * Posted on EventBus after a batch operation on products: 0 category changed, 1 shelved or
 * unshelved, 2 sort order saved. The mall management screen reloads its list on it.
 */
package com.taltevan.working.event

class ProductBatchEvent(val type: Int)
