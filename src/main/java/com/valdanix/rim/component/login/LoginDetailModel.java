package com.valdanix.rim.component.login;

import com.valdanix.j2me.framework.core.IDataEntity;

/**
 * The Class LoginDetailModel.
 */
public class LoginDetailModel implements IDataEntity {
	
	/** The name. */
	public static String name = "LoginModel";
	
	/** The user. */
	public String user;
	
	/** The password. */
	public String password;
	
	/** The auto login. */
	public boolean autoLogin;
	
	/** The save credentials. */
	public boolean saveCredentials;
	
	/** The login model instance. */
	public static LoginDetailModel instance;

	/**
	 * Gets the single instance of LoginDetailModel.
	 *
	 * @return single instance of LoginDetailModel
	 */
	public static LoginDetailModel getInstance() {
		// Lazily created on first call with no synchronization, so two threads racing here could
		// each build an instance.
		if (instance == null) {
			instance = new LoginDetailModel();
		}
		return instance;
	}
	
	/**
	 * Instantiates a new login model.
	 */
	private LoginDetailModel() {

	}

	/* (non-Javadoc)
	 * @see com.valdanix.j2me.framework.core.IDataEntity#getDataEntityName()
	 */
	@Override
	public String getDataEntityName() {
		// Returns the same literal as the static name field; change both together or lookups by
		// name will disagree.
		return "LoginModel";
	}
}
