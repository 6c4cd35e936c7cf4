package com.norlania.dealer.models;

/**
 * The login reply; data is the logged-in User.
 */
public class LoginResponse extends BaseResponse {
    private User data;

    public User getData() {
        return data;
    }
}
