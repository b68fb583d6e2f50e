/*
 * Wraps a TLS socket factory so that every socket it creates is configured further. The
 * constructor builds an SSLContext whose client sessions are backed by the platform
 * SSLSessionCache, and it falls back to the default SSLSocketFactory if any step throws. Each
 * createSocket overload delegates to the wrapped factory and then passes the result to
 * configureSocket. configureSocket calls clearExpired on the session wrapper and turns on session
 * tickets for SSL sockets, by reflection below API 29 and through the public call from API 29 on.
 * The cipher suite queries delegate unchanged.
 */
package network;

import android.content.Context;
import android.net.SSLSessionCache;
import android.net.ssl.SSLSockets;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {

    private static final String TAG = RuleUtil.genTag(TlsSocketFactory.class);
    private SSLSocketFactory factory = null;//被包装的 TLS 工厂
    /**
     * Stays null when the client session context is null or setup threw before it was created.
     */
    private PaySafeRiskSummary sessionCache;

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket sslSocket = factory.createSocket(s, host, port, autoClose);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = factory.createSocket(host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket socket = factory.createSocket(host, port, localHost, localPort);
        configureSocket(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = factory.createSocket(host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = factory.createSocket(address, port, localAddress, localPort);
        configureSocket(socket);
        return socket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    public TlsSocketFactory(Context context) {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");//system provided
            // Failures inside are only logged, so construction continues without the installed
            // cache.
            TlsSocketFactory.installSessionCache(new SSLSessionCache(context), sslcontext);

            // The limits below keep at most one session, for 86400 seconds (24 hours).
            SSLSessionContext serverSessionContext = sslcontext.getClientSessionContext();
            if (serverSessionContext != null) {
                //设置缓存个数
                serverSessionContext.setSessionCacheSize(1);
                //会话过期时间
                serverSessionContext.setSessionTimeout(86400);
                sessionCache = new PaySafeRiskSummary(serverSessionContext);
            }

            //使用默认的管理器
            sslcontext.init(null, null, null);
            //生产工厂TLSSocket
            factory = sslcontext.getSocketFactory();
        } catch (Throwable e) {
            // Catches any Throwable, including errors; sessionCache may already be set if the
            // failure came after it was created.
            LogUtil.e(TAG, "SSLExtensionSocketFactory() exception", e);
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }


    /**
     * Looks up a public install(SSLSessionCache, SSLContext) on the runtime class of cache and
     * invokes it with a null receiver, as a static call; a missing method or a failed call is only
     * logged.
     */
    private static void installSessionCache(SSLSessionCache cache, SSLContext context) {
        Class<? extends SSLSessionCache> cls = cache.getClass();
        try {
            //反射获取一个方法
            Method method = cls.getMethod("install", SSLSessionCache.class, SSLContext.class);
            //执行静态方法
            method.invoke(null, cache, context);
        } catch (Throwable e) {
            LogUtil.e(TAG, "install()", e);
        }
    }

    /**
     * Non-SSL sockets pass through unchanged; errors while enabling tickets are logged, so socket
     * creation still succeeds.
     */
    private void configureSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            if (sessionCache != null) {
                sessionCache.clearExpired();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                //API 29 以下通过反射开启会话票据
                Method m = null;
                try {
                    // Uses the socket's runtime class, so this takes effect only where that
                    // implementation exposes a public setUseSessionTickets(boolean).
                    m = socket.getClass().getMethod("setUseSessionTickets", Boolean.TYPE);
                    m.invoke(socket, Boolean.TRUE);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "setUseSessionTickets()", e);
                }
            } else {
                //API 29 起使用公开接口
                try {
                    SSLSockets.setUseSessionTickets((SSLSocket) socket, true);
                } catch (Throwable e) {
                    LogUtil.e(TAG, "setUseSessionTickets()", e);
                }
            }
        }
    }

}
