/*
 * Gson type token that lets parseJumpTarget read push addresses as PushNewsBean.
 */
package com.taltevan.common.mvp.ui.activity

import com.google.gson.reflect.TypeToken
import com.taltevan.common.entity.PushNewsBean

class PushNewsTypeToken : TypeToken<PushNewsBean>()
