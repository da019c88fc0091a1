package com.bridetra.gamesearch.response;

/**
 * The base of the answers that the hall and the topics read; the same as BaseResponse.
 */
public class BaseResult extends BaseResponse {
}
