package cz.pelraren.pexeso.core.utils.scale;

/**
 * Events of the serial link to the scale, delivered by SerialService.
 */
public interface SerialListener {
    void onSerialConnect();

    void onSerialConnectError(Exception e);

    void onSerialRead(byte[] data);

    void onSerialIoError(Exception e);
}
