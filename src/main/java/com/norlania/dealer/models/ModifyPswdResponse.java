/*
 * Declares no members, so it carries exactly what BaseResponse carries, under its own type.
 */
package com.norlania.dealer.models;

public class ModifyPswdResponse extends BaseResponse{
}
