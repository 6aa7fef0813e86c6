/*
 * A message of the app's message list (the message endpoint's reply). No screen reads its fields
 * yet. (MessageBean.kt in this package holds the news column constants.)
 */
package com.calnero.mzt.entity

import java.io.Serializable

class MessageBean : Serializable
