/*
 * Gson type token for JumpAddress, used by the fallback branch of parseJumpTarget.
 */
package com.taltevan.common.mvp.ui.activity

import com.google.gson.reflect.TypeToken
import com.taltevan.common.entity.JumpAddress

class JumpAddressTypeToken : TypeToken<JumpAddress>()
