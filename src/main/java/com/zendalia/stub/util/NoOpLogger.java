package com.zendalia.stub.util;

class NoOpLogger extends Logger {

    @Override
    public void debug(String message) {
    }

    @Override
    public void warnThrowable(String message, Throwable e) {
    }

    @Override
    public void warn(String message) {
    }

    @Override
    public void errorThrowable(String message, Throwable e) {
    }

    @Override
    public void error(String message) {
    }

    @Override
    public void info(String message) {
    }

}
