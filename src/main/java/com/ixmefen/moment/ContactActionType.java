/*
 * Four kinds of contact edit: adding or modifying a mobile number or an email address.
 */
package com.ixmefen.moment;

public enum ContactActionType {
	Add_Mobile, Add_Email, Modify_Mobile, Modify_Email
}
