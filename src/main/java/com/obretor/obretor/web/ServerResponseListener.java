/*
 * Callback contract with two success overloads, one taking a string and one an object, and one
 * failure callback, each also given a source string.
 */
package com.obretor.obretor.web;

public interface ServerResponseListener {
    public void positiveResponse(String responseFrom, String response);
    public void positiveResponse(String responseFrom, Object responseObj);
    public void negativeResponse(String responseFrom, String responseString);
}
