package network.info;

/**
 * Listener of NetworkChangeNotifier: onNetworkChanged gets the SDK's network code (1 mobile,
 * 2 Wi-Fi, 3 Bluetooth, 4 Ethernet, 5 mobile DUN); resetNetworkId is called on disconnect.
 */
public interface Callback {
    void onNetworkChanged(int networkCode);

    void resetNetworkId();
}
