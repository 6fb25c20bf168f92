package com.zendalia.stub.util;

public interface Matcher {
    boolean matches(Object obj);
}
