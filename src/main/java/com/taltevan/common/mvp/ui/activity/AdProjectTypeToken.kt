/*
 * Gson type token that parseJumpTarget uses to read push addresses as AdProject.
 */
package com.taltevan.common.mvp.ui.activity

import com.google.gson.reflect.TypeToken
import com.taltevan.common.entity.AdProject

class AdProjectTypeToken : TypeToken<AdProject>()
