package com.seltebex.utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;

/**
 * Declares the same three methods as javax.net.ssl.X509TrustManager but does not extend it.
 * SSLContext only uses trust managers that are X509TrustManager instances, so an implementation of
 * this interface takes effect only where these methods are called directly.
 * IllegalArgumentException is unchecked, so listing it on checkServerTrusted places no obligation
 * on callers.
 */
public interface MyX509TrustManager extends TrustManager
			  {
			    /**
			     * Given the partial or complete certificate 
			        * chain provided by the peer, build a certificate 
			        * path to a trusted root and return if it can 
			        * be validated and is trusted for client SSL 
			        * authentication based on the authentication type. 
			        * The authentication type is determined by the
			        * actual certificate used. For instance,
			        * if RSAPublicKey is used, the authType should be "RSA". 
			        * Checking is case-sensitive.
			        * @param xcs an array of X509Certificate object
			        * @param string a string which represents the authentication type
			        * @exception CertificateException, if the certificate chain is not trusted by this TrustManager.
			        */
			    public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException;      
			    /**
			     * Given the partial or complete certificate 
			        * chain provided by the peer, build a certificate 
			        * path to a trusted root and return if it can 
			        * be validated and is trusted for server SSL 
			        * authentication based on the authentication type. 
			        * The authentication type is determined by the
			        * actual certificate used. For instance,
			        * if RSAPublicKey is used, the authType should be "RSA". 
			        * Checking is case-sensitive.
			        * @param xcs an array of X509Certificate object
			        * @param string a string which represents the authentication type
			        * @exception CertificateException, if the certificate chain is not trusted by this TrustManager.
			        */      
			    public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException,IllegalArgumentException;
			    
			    /**
			     * A certificate array of accepted Issuers.
			     * @return array of accepted certificate
			     */      
			    public X509Certificate[] getAcceptedIssuers();
			  }
