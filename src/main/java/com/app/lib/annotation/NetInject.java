package com.app.lib.annotation;

import com.app.lib.core.Constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a command field: its value is the path, req the HTTP method and reqParam how the params
 * are sent. CustomizeHttp reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NetInject {
    Constant.NetArg req() default Constant.NetArg.post;

    Constant.NetArg reqParam() default Constant.NetArg.map;
}
