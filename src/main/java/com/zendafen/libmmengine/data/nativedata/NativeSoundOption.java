/*
 * Plain holder pairing an integer option code with an integer value and a message string, with a
 * toString for logging.
 */
package com.zendafen.libmmengine.data.nativedata;

public class NativeSoundOption {

    private int m_nOption;
    private int m_nValue;
    /**
     * Starts null; toString then prints the word null inside the quotes.
     */
    private String m_strMessage;

    public NativeSoundOption() {

    }

    public int getOption() {
        return m_nOption;
    }

    public void setOption(int nOption) {
        m_nOption = nOption;
    }

    public int getValue() {
        return m_nValue;
    }

    public void setValue(int nValue) {
        m_nValue = nValue;
    }

    public String getMessage() {
        return m_strMessage;
    }

    public void setMessage(String Message) {
        m_strMessage = Message;
    }

    @Override
    public String toString() {
        return "NativeSoundOption{" +
                "m_nOption=" + m_nOption +
                ", m_nValue=" + m_nValue +
                ", m_strMessage='" + m_strMessage + '\'' +
                '}';
    }


}
