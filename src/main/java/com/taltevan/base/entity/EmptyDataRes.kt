/*
 * A reply whose data carries no fields (praise, item feedback ...): only the envelope matters.
 */
package com.taltevan.base.entity

import java.io.Serializable

class EmptyDataRes : Serializable
