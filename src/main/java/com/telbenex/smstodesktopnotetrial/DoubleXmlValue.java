/*
 * Wraps a double in c and v tags, so 2.5 becomes "<c><v>2.5</v></c>".
 */
package com.telbenex.smstodesktopnotetrial;

class DoubleXmlValue extends XmlValue {
        
        private double value;    
        
        public DoubleXmlValue (double value) {
            this.value = value;
        }
        
        public String toXml() {
            return "<c><v>" + value + "</v></c>";
        }
        
    }
