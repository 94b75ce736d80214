// Stand-in for Forge's EventBus: a registered class's static @SubscribeEvent methods get the events of their parameter's type.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Accepts only a Class here, unlike Forge's bus, which also takes an object and then
        // registers its non-static @SubscribeEvent methods.
        for (Method method : ((Class<?>) target).getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, event)));
            }
        }
    }

    @Override
    public <T> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, event -> listener.accept(eventType.cast(event))));
    }

    @Override
    public void post(Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.eventType.isInstance(event)) {
                listener.consumer.accept(event);
            }
        }
    }

    private static void invoke(Method method, Object event) {
        try {
            method.invoke(null, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Listener(Class<?> eventType, Consumer<Object> consumer) {
    }
}
