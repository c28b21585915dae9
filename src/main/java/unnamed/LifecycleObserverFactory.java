/*
 * Turns any lifecycle observer object into a GenericLifecycleObserver. Objects that already
 * implement a full or generic observer interface are wrapped or passed through. Any other class is
 * classified once by getObserverKind as reflective or generated. Generated classes are dispatched
 * through adapter constructors found by a naming convention or inherited from supertypes. Both
 * static maps act as caches shared by every caller, and createObserver relies on getObserverKind
 * having filled generatedConstructors first.
 */
package unnamed;

import android.arch.lifecycle.CompositeGeneratedAdaptersObserver;
import android.arch.lifecycle.FullLifecycleObserver;
import android.arch.lifecycle.FullLifecycleObserverAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.ReflectiveGenericLifecycleObserver;
import android.arch.lifecycle.SingleGeneratedAdapterObserver;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LifecycleObserverFactory {
    /**
     * REFLECTIVE_CALLBACK means events are dispatched by scanning methods; GENERATED_CALLBACK
     * means events go through generated adapter classes.
     */
    private static final int REFLECTIVE_CALLBACK = 1;
    private static final int GENERATED_CALLBACK = 2;

    public static Map<Class, Integer> adapterKinds =  new HashMap<>();
    /**
     * Filled only for classes classified as GENERATED_CALLBACK, so createObserver's lookup after
     * that classification finds a list.
     */
    public static Map<Class, List<Constructor<? extends GeneratedAdapter>>> generatedConstructors = new HashMap<>();

    @NonNull
    public static GenericLifecycleObserver createObserver(Object arg){
        // Checked before the generic case, so an object implementing both interfaces is wrapped
        // rather than returned as is.
        if(arg instanceof FullLifecycleObserver){
            return new FullLifecycleObserverAdapter((FullLifecycleObserver) arg);
        }
        if(arg instanceof GenericLifecycleObserver){
            return (GenericLifecycleObserver) arg;
        }
        // A null arg throws NullPointerException here.
        Class klass = arg.getClass();
        int type = getObserverKind(klass);
        if(type == GENERATED_CALLBACK){
            List<Constructor<? extends GeneratedAdapter>> constructors = generatedConstructors.get(klass);
            // One constructor gives the lighter single-adapter observer; otherwise, for example, a
            // superclass adapter plus one interface adapter gives two adapters in a composite.
            if(constructors.size() == 1){
                GeneratedAdapter adapter = createAdapter(constructors.get(0), arg);
                return new SingleGeneratedAdapterObserver(adapter);
            }
            GeneratedAdapter[] adapters = new GeneratedAdapter[constructors.size()];
            for(int i = 0; i < constructors.size(); i++){
                adapters[i] = createAdapter(constructors.get(i), arg);
            }
            return new CompositeGeneratedAdaptersObserver(adapters);
        }
        return new ReflectiveGenericLifecycleObserver(arg);
    }

    public static boolean isLifecycleClass(Class<?> klass){
        // The null check covers getSuperclass returning null for Object and for interfaces.
        return klass != null && LifecycleObserver.class.isAssignableFrom(klass);
    }

    /**
     * The observer is passed as the adapter constructor's only argument, and checked reflection
     * failures are rethrown unchecked so callers need no throws clause.
     */
    public static GeneratedAdapter createAdapter(Constructor<? extends GeneratedAdapter> arg1, Object arg2){
        try{
            return (GeneratedAdapter) arg1.newInstance(arg2);
        }catch(IllegalAccessException e){
            throw new RuntimeException(e);
        }catch(InstantiationException e){
            throw new RuntimeException(e);
        }catch(InvocationTargetException e){
            throw new RuntimeException(e);
        }
    }

    public static int getObserverKind(Class<?> klass){
        if(adapterKinds.containsKey(klass)){
            return adapterKinds.get(klass);
        }
        Constructor<? extends GeneratedAdapter> constructor = null;
        int type;
        // Anonymous and local classes have no canonical name and fall through to the reflective
        // kind at the end.
        String canonicalName = klass.getCanonicalName();
        if(canonicalName != null){
            String className;
            try{
                Package pack = klass.getPackage();
                // Holds the canonical name, not the package: for Outer.Inner in package com.x,
                // adaptedFullPackage is "Outer.Inner", and the class looked up is
                // "com.x.Outer_Inner_LifecycleAdapter".
                String fullPackage = klass.getCanonicalName();
                String pkName = pack != null ? pack.getName() : "";
                String adaptedFullPackage = !pkName.isEmpty() ? fullPackage.substring(pkName.length() + 1) :
                        fullPackage;
                className = toAdapterClassName(adaptedFullPackage);
                String target = !pkName.isEmpty() ? pkName + "." + className : className;
                // A missing adapter class is not an error and leads to the annotation scan; an
                // adapter without a constructor taking exactly klass throws instead.
                Class<?> target2 = Class.forName(target);
                constructor = (Constructor<? extends GeneratedAdapter>) target2.getDeclaredConstructor(klass);
                // Allows calling an adapter constructor that is not public.
                if(!constructor.isAccessible()){
                    constructor.setAccessible(true);
                }
            }catch(ClassNotFoundException ignore){

            }catch(NoSuchMethodException e){
                throw new RuntimeException(e);
            }
            if(constructor != null){
                generatedConstructors.put(klass, Collections.singletonList(constructor));
                type = GENERATED_CALLBACK;
            }else{
                ClassInfoCache cache = ClassInfoCache.instance;
                boolean hasLifecycleMethods;
                // A recorded answer is reused; otherwise the declared methods are scanned, and
                // only a negative result is stored here directly.
                if(cache.hasLifecycleAnnotation.containsKey(klass)){
                    hasLifecycleMethods = cache.hasLifecycleAnnotation.get(klass);
                }else{
                    // Look for any method annotated as a lifecycle event handler
                    hasLifecycleMethods = false;
                    Method[] methods = cache.getDeclaredMethods(klass);
                    for(Method method : methods){
                        OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                        if(annotation != null){
                            cache.createInfo(klass, methods);
                            hasLifecycleMethods = true;
                            break;
                        }
                    }
                    if(!hasLifecycleMethods){
                        cache.hasLifecycleAnnotation.put(klass, false);
                    }
                }
                // Annotated methods always make the class reflective, even if supertypes have
                // adapters.
                if(hasLifecycleMethods){
                    type = REFLECTIVE_CALLBACK;
                }else{
                    // With neither an adapter nor annotations, the kind is inherited: any
                    // reflective lifecycle supertype makes klass reflective, otherwise the
                    // adapters of all lifecycle supertypes are collected.
                    Class<?> superclass = klass.getSuperclass();
                    List<Constructor<? extends GeneratedAdapter>> constructors = null;
                    if(isLifecycleClass(superclass)){
                        if(getObserverKind(superclass) == REFLECTIVE_CALLBACK){
                            adapterKinds.put(klass, REFLECTIVE_CALLBACK);
                            return REFLECTIVE_CALLBACK;
                        }
                        // Copied into a new list because the cached list may be an immutable
                        // singletonList, and addAll below must not change the superclass's entry.
                        constructors = new ArrayList<>(generatedConstructors.get(superclass));
                    }
                    for(Class<?> i: klass.getInterfaces()){
                        if(isLifecycleClass(i)){
                            if(getObserverKind(i) == REFLECTIVE_CALLBACK){
                                adapterKinds.put(klass, REFLECTIVE_CALLBACK);
                                return REFLECTIVE_CALLBACK;
                            }
                            if(constructors == null){
                                constructors = new ArrayList<>();
                            }
                            constructors.addAll(generatedConstructors.get(i));
                        }
                    }
                    // Still null only when no supertype is a lifecycle type, which falls back to
                    // reflection.
                    if(constructors != null){
                        generatedConstructors.put(klass, constructors);
                        type = GENERATED_CALLBACK;
                    }else{
                        type = REFLECTIVE_CALLBACK;
                    }
                }
            }
        }else{
            type = REFLECTIVE_CALLBACK;
        }
        // The early returns above cache their result too, so each class is classified once.
        adapterKinds.put(klass, type);
        return type;
    }

    @NonNull
    public static String toAdapterClassName(@NonNull String name){
        // For "Outer.Inner" this gives "Outer_Inner_LifecycleAdapter".
        return name.replace(".", "_") + "_LifecycleAdapter";
    }
}
