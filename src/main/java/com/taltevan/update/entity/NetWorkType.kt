/*
 * Kinds of network the update module tells apart (hash.getNetworkType): none, Wi-Fi, or any other
 * connected network.
 */
package com.taltevan.update.entity

enum class NetWorkType {
    UNCONNECTED,
    WIFI,
    OTHER
}
