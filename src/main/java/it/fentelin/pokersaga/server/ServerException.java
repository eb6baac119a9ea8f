package it.fentelin.pokersaga.server;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;

import it.fentelin.pokersaga.util.Utils;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class ServerException.
 * 
 */
public class ServerException extends RuntimeException {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 317878711835489643L;
	
	/** The error bean. */
	ErrorBean errorBean;
	
	/** The localized message. */
	String localizedMessage;
	
	/**
	 * Instantiates a new server exception.
	 * 
	 * @param aq
	 *            the aq
	 * @param errorBean
	 *            the error bean
	 */
	public ServerException(AQuery aq, ErrorBean errorBean) {
		this.errorBean = errorBean;
		prepareLocalisedMessage(aq);
	}

	/**
	 * Prepare localised message.
	 * 
	 * @param aq
	 *            the aq
	 */
	private void prepareLocalisedMessage(AQuery aq) {
		if (aq.getContext() != null) {
			// Check the string resource using the exception class and the
			// error key and if nothing is found, use the unlocalized string
			String msg = resolveStringResource(aq.getContext(), errorBean.getExceptionClass());
			if (msg == null) {
				msg = resolveStringResource(aq.getContext(), errorBean.getErrorKey());
			}
			if (msg != null) {
				localizedMessage = msg;
			} else {
				Log.w(ServerApi.SERVER_API, "Unable to find i18n from error bean: " + errorBean + ", using unlocalized message: " + errorBean.getErrorMessage());
				localizedMessage = errorBean.getErrorMessage();
			}
		} else {
			Log.w(ServerApi.SERVER_API, "Activity is null, using unlocalized message: " + errorBean.getErrorMessage());
			localizedMessage = errorBean.getErrorMessage();
		}
	}

	/**
	 * Resolve string resource.
	 * 
	 * @param context
	 *            the context
	 * @param key
	 *            the key
	 * @return the string
	 */
	private String resolveStringResource(Context context, String key) {
		String resolved = null;
		if (key != null) {
			key = StringUtils.replace(key, ".", "_").toLowerCase();
			key = StringUtils.replace(key, " ", "_");
			try {
				resolved = Utils.getStringByName(key);
			} catch (Exception e) {
			}
		}
		return resolved;
	}

	/**
	 * Gets the error bean.
	 * 
	 * @return the error bean
	 */
	public ErrorBean getErrorBean() {
		return errorBean;
	}

	/**
	 * Sets the error bean.
	 * 
	 * @param errorBean
	 *            the new error bean
	 */
	public void setErrorBean(ErrorBean errorBean) {
		this.errorBean = errorBean;
	}

	/**
	 * Gets the localized message.
	 * 
	 * @return the localized message
	 */
	@Override
	public String getLocalizedMessage() {
		return localizedMessage;
	}
}
