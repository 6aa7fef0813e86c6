/*
 * The home page's item info (reply of item/getHomeItemInfo.do). No screen reads its fields yet.
 */
package com.calnero.mzt.entity.res

import java.io.Serializable

class HomeItemInfoResBean : Serializable
