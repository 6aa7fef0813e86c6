/*
 * Response data of the device-info bridge method: the device's stored identifier.
 */
package com.taltevan.bridge.js.entity

class JnDeviceBean(var uuid: String?)
