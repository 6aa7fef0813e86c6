package com.taltevan.common.event

//打开主页

class OpenHomePageEvent
