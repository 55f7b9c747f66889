/*
 * Stand-in for the SOAP fault of the ksoap2 library, which no registry here serves: only the
 * type that ManagerConnectListener names. The client speaks JSON and raises none.
 */
package org.ksoap2;

/**
 * Extends Exception here; ksoap2's extends IOException and holds fault details.
 */
public class SoapFault extends Exception {

	private static final long serialVersionUID = 1L;
}
