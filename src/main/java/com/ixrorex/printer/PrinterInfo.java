package com.ixrorex.printer;

/**
 * Printer status bits from the ESC v reply (see BasePrinterClassSerialPort.getPrinterInfo and the
 * bit list above getBufferState): each field holds 0 or 1.
 */
public class PrinterInfo {

    /** Bit 0: print buffer state. */
    private byte state;
    /** Bit 1: 0 voltage normal, 1 voltage abnormal. */
    private byte voltage;
    /** Bit 2: temperature state, 0 normal. */
    private byte temperature;
    /** Bit 3: 0 paper present, 1 out of paper. */
    private byte paper;

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getVoltage() {
        return voltage;
    }

    public void setVoltage(byte voltage) {
        this.voltage = voltage;
    }

    public byte getTemperature() {
        return temperature;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public byte getPaper() {
        return paper;
    }

    public void setPaper(byte paper) {
        this.paper = paper;
    }
}
