package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// FlowCollector.emit as a suspend function value taking the collector and the value
@Suppress("UNCHECKED_CAST")
private val emitFun =
    FlowCollector<Any?>::emit as suspend (FlowCollector<Any?>, Any?) -> Unit
