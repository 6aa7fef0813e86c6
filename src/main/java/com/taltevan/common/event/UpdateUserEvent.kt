package com.taltevan.common.event

//更新会员信息

class UpdateUserEvent
