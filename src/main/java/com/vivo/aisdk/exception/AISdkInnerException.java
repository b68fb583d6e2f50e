package com.vivo.aisdk.exception;

/**
 * AI sdk 提供的一些条件约束错误直接返回给应用进行感知从而进行改正
 */
public class AISdkInnerException extends RuntimeException {

  /**
   * The message gets a fixed prefix. No stack trace is captured, so only this text identifies the
   * error.
   */
  public AISdkInnerException(String errorTips) {
    super("AI sdk inner exception: " + errorTips);
  }

  /**
   * @return null 替换parent
   * Throwable.fillInStackTrace() 方法的结果， 只保留错误信息而不搜集堆栈信息
   */
  @Override
  public synchronized Throwable fillInStackTrace() {
    return null;
  }
}
