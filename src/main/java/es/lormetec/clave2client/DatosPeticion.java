/*
 * Holds the service-provider settings used to build Cl@ve requests, read from sp-msssi.properties
 * through SPUtil into one shared instance. Callers reach it only through getInstance, which builds
 * it on first use. After that every caller gets the same object, so setReturnurl,
 * setReturnUrlLogout and setForceAuthN change the values for all later readers in the class
 * loader.
 */
package es.lormetec.clave2client;

import es.lormetec.clave2client.sp.ApplicationSpecificServiceException;
import es.lormetec.clave2client.sp.SPUtil;

import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DatosPeticion implements Serializable {
	
	
	/** Constant <code>serialVersionUID=-6944429292074853412L</code> */
	private static final long serialVersionUID = -6944429292074853412L;
	private static final Logger LOG = Logger.getLogger(DatosPeticion.class.getName());

    /**
     * These empty-string defaults are overwritten by the constructor with getProperty results,
     * which are null for any key missing from the file, so the getters can return null.
     */
    private String spId = "";
    private String providerName = "";
    private String spSector = "";
    private String spApplication = "";
    private Boolean forceAuthN = null;
    private String pepsUrl = "";
    private String forcedIdP = "";
    private String excludedIdPList = "";
    private String qaa = "";
	private String returnUrl = "";
	
	public String getReturnUrlLogout() {
		return returnUrlLogout;
	}

	public void setReturnUrlLogout(String returnUrlLogout) {
		this.returnUrlLogout = returnUrlLogout;
	}

	private String returnUrlLogout = "";
	

	private static DatosPeticion instanciaUnica;

    
	/**
	 * Any exception while loading or reading the file is logged and rethrown as
	 * ApplicationSpecificServiceException; getInstance then never assigns instanciaUnica, so the
	 * next getInstance call tries the load again.
	 */
	private DatosPeticion() {
		try {
			Properties configsMSSSI = SPUtil.loadConfigsFromPathRepo("sp-msssi.properties");		
	
			this.returnUrl = configsMSSSI.getProperty("sp.return");
			this.returnUrlLogout = configsMSSSI.getProperty("sp.return.logout");
			this.qaa = configsMSSSI.getProperty("sp.qaalevel");
			// Reads the same key as providerName below, so getSpid and getProvidername return the
			// same value.
			this.spId = configsMSSSI.getProperty("provider.name");
			String propsForceAuthN = configsMSSSI.getProperty("sp.forceAuthN"); 
			// An absent key gives false; otherwise Boolean.valueOf gives true only for "true" in
			// any letter case, so "TRUE" gives true while "yes" or "1" give false.
			this.forceAuthN = (propsForceAuthN == null) ? false: Boolean.valueOf(propsForceAuthN);
			this.providerName = configsMSSSI.getProperty("provider.name");
			this.spSector = configsMSSSI.getProperty("sp.sector");
			this.spApplication = configsMSSSI.getProperty("sp.aplication");
			this.pepsUrl = configsMSSSI.getProperty("service.url");
			this.excludedIdPList = configsMSSSI.getProperty("sp.excludedIdPList");
			this.forcedIdP = configsMSSSI.getProperty("sp.forcedIdP");
		}catch(Exception e) {
			LOG.error("No se pudo cargar fichero de propiedades sp-msssi.properties "+e.getMessage(), e);
    		throw new ApplicationSpecificServiceException("No se pudo cargar fichero de propiedades", e.getMessage());
		}
    }
    
    /**
     * Synchronized so that concurrent first calls cannot each construct an instance; the null
     * check and the assignment both happen under the class lock.
     */
    public static synchronized DatosPeticion getInstance() {
        if(instanciaUnica == null) {
            instanciaUnica = new DatosPeticion();
        }
 
        return instanciaUnica;
    }
	
	
	public String getSpid() {
		return spId;
	}

	public String getProvidername() {
		return providerName;
	}

	public String getSpsector() {
		return spSector;
	}

	public String getSpapplication() {
		return spApplication;
	}

	public String getPepsurl() {
		return pepsUrl;
	}

	public String getQaa() {
		return qaa;
	}
 
	public String getReturnurl() {
        return returnUrl;
	}	
	
	public String getForcedIdP() {
        return forcedIdP;
	}
	
	public String getExcludedIdPList() {
        return excludedIdPList;
	}
	
	public void setReturnurl(String url) {
		this.returnUrl = url;
	}
	
	public void setForceAuthN(Boolean forceAuthN) {
	    this.forceAuthN = forceAuthN;
	}
	
	public Boolean isForceAuthN() {
            return this.forceAuthN;
	}
	

}
