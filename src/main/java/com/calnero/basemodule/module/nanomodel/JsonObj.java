package com.calnero.basemodule.module.nanomodel;

import java.lang.reflect.Type;

// 用于参数约束的 JSON 模型标记接口
public interface JsonObj extends Type {
}
