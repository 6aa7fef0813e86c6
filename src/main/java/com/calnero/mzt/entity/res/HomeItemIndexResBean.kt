/*
 * The home page's item index (reply of item/getHomeItemIndex.do). No screen reads its fields yet.
 */
package com.calnero.mzt.entity.res

import java.io.Serializable

class HomeItemIndexResBean : Serializable
