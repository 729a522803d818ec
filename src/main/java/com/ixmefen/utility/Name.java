/*
 * Pairs a name with an alphas string, which is either supplied or derived from the name by
 * StringHelper.toPinYin; being Serializable lets it be written with object streams.
 */
package com.ixmefen.utility;

import android.text.TextUtils;

import java.io.Serializable;

public class Name implements Serializable {
	private static final long serialVersionUID = 2382395329693168800L;

	private String name_ = null;
	private String alphas_ = null; 

	public Name(String name) {
		setName(name);
	}
	
	public Name(String name, String alphas) {
		setName(name, alphas);
	}
	
	public String getAlphas() {
		return alphas_;
	}
	
	public String getName() {
		return name_;
	}
	
	public void setName(String name) {
		name_ = name;
		alphas_ = StringHelper.toPinYin(name_);
	}
	
	/**
	 * A null or empty alphas falls back to deriving it from name.
	 */
	public void setName(String name, String alphas) {
		name_ = name;
		if (!TextUtils.isEmpty(alphas))
			alphas_ = alphas;
		else
			alphas_ = StringHelper.toPinYin(name_);		
	}
}
