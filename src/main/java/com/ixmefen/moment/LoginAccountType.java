/*
 * Names the two kinds of login account: mobile number or email.
 */
package com.ixmefen.moment;

public enum LoginAccountType {
	Account_Mobile,
	Account_Email,
}
