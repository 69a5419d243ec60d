package com.facebook.react;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plays React Native's part on the JVM, where its JS engine and native bridge can't load: the
 * packages come from the app's ReactNativeHost, their modules are made on a ReactApplicationContext
 * whose JS event emitter records (and may print) each event, and whose UIManager runs each UI block
 * at once on React Native's own view hierarchy, holding views of the packages' view managers.
 */
public class ReactBridgeDouble {
    public final List<ReadableMap> events = new CopyOnWriteArrayList<>();
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public NativeViewHierarchyManager viewHierarchy;
    public final List<NativeModule> modules = new ArrayList<>();
    public final List<ViewManager> viewManagers = new ArrayList<>();

    public ReactBridgeDouble(final boolean print) {
        CatalystInstance catalystInstance = mock(CatalystInstance.class);
        ReactQueueConfiguration queues = mock(ReactQueueConfiguration.class);
        MessageQueueThread queueThread = mock(MessageQueueThread.class);
        when(queues.getUIQueueThread()).thenReturn(queueThread);
        when(queues.getNativeModulesQueueThread()).thenReturn(queueThread);
        when(queues.getJSQueueThread()).thenReturn(queueThread);
        when(catalystInstance.getReactQueueConfiguration()).thenReturn(queues);
        when(catalystInstance.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class))
                .thenReturn((DeviceEventManagerModule.RCTDeviceEventEmitter) (eventName, data) -> {
                    if (print) {
                        System.out.println("  event " + eventName + " " + data);
                    }
                    events.add((ReadableMap) data);
                });
        UIManagerModule uiManager = mock(UIManagerModule.class);
        doAnswer(invocation -> {
            ((UIBlock) invocation.getArgument(0)).execute(viewHierarchy);
            return null;
        }).when(uiManager).addUIBlock(any());
        when(catalystInstance.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
        context.initializeWithInstance(catalystInstance);
    }

    /**
     * Creates the modules and view managers of the packages that the application lists, leaving
     * out React Native's own MainReactPackage.
     */
    public ReactBridgeDouble start(ReactApplication application) {
        for (ReactPackage reactPackage : application.getReactNativeHost().getPackages()) {
            if (!(reactPackage instanceof com.facebook.react.shell.MainReactPackage)) {
                modules.addAll(reactPackage.createNativeModules(context));
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        viewHierarchy = new NativeViewHierarchyManager(new ViewManagerRegistry(viewManagers));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T module(Class<T> type) {
        for (Object candidate : modules) {
            if (type.isInstance(candidate)) {
                return (T) candidate;
            }
        }
        for (Object candidate : viewManagers) {
            if (type.isInstance(candidate)) {
                return (T) candidate;
            }
        }
        return null;
    }

    /**
     * The types of the events received so far, in order.
     */
    public List<String> eventTypes() {
        List<String> types = new ArrayList<>();
        for (ReadableMap event : events) {
            types.add(event.getString("type"));
        }
        return types;
    }

    /**
     * A JS promise: how it ended, "resolved" or "rejected" with its code.
     */
    public static class PromiseDouble {
        private final CompletableFuture<String> outcome = new CompletableFuture<>();
        public final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                    outcome.complete(method.getName().equals("resolve") ? "resolved" : "rejected " + args[0]);
                    return null;
                });

        public String await() throws Exception {
            return outcome.get(5, TimeUnit.SECONDS);
        }
    }
}
