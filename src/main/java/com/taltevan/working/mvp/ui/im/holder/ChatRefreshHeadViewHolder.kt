/*
 * Row of the "loading older messages" header at the top of the chat list; it binds nothing.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChatRefreshHeadViewHolder(view: View) : RecyclerView.ViewHolder(view)
