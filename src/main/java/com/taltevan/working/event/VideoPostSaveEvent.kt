package com.taltevan.working.event

/**
 * 视频帖子保存事件
 */
class VideoPostSaveEvent {
}
