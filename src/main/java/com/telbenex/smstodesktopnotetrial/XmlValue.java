/*
 * Base for values that render themselves as an XML fragment through toXml.
 */
package com.telbenex.smstodesktopnotetrial;

abstract class XmlValue {    
        
        public abstract String toXml();
        
    }
