/*
 * Turns a fully qualified class name into a Class with Class.forName, then reads or writes one of
 * its public fields or calls one of its public methods by name. Each call passes the Class object
 * where an instance would go, and reflection ignores that argument for static members, so these
 * helpers work on public static fields and methods. Most methods print any exception and return
 * false or null, but the array overload throws to its caller.
 */
package com.quaralia.frame.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * java反射的工具
 */
public class ReflectUtil {

    /**
     * 通过反射的方式设置变量的值
     * @param packageName 变量所在类的包名
     * @param fieldName 变量的名称
     * @param fieldValue 变量的新值
     * @return 是否成功
     */
    public static boolean setField(String packageName, String fieldName, String fieldValue) {
        boolean isOk = false;
        // packageName must be a full class name such as java.lang.String. getField finds only
        // public fields, inherited ones included. The new value comes from a public constructor of
        // the field's own type that takes that same type, called with the string. A String field
        // works through new String(String); a type without such a constructor fails and returns
        // false.
        try {
            // 所在的类
            Class<?> class1 = Class.forName(packageName);
            // 所要设置的变量名称
            Field field = class1.getField(fieldName);
            // 用变量类型的单参构造方法根据新值创建对象后设值
            field.set(class1, field.getType().getConstructor(field.getType()).newInstance(fieldValue));
            isOk = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }

    /**
     * 获取某个变量的值
     * 
     * @param packageName
     * @param fieldName
     */
    public static Object getField(String packageName, String fieldName) {
        Object fieldValue = null;
        // The String passed to get is ignored when the field is static. A missing class or field,
        // or an access failure, prints the trace and returns null, so callers cannot tell it from
        // a field that holds null.
        try {
            // 介质类
            Class<?> mclass = Class.forName(packageName);
            // 介质对象
            Field field = mclass.getField(fieldName);
            // 提取变量的值
            fieldValue = field.get(fieldName);
        }
        catch (Exception e) {
            e.printStackTrace();
            fieldValue = null;
        }
        return fieldValue;
    }

    /**
     * 通过反射的方式调用对应类的方法
     */
    public static Object invokeMethod(String packageName, String methodName) {
        try {
            // packageName为完整的包路径
            Class<?> class1 = Class.forName(packageName);
            // 反射得到的类
            Class<?> switchClass = class1;
            // 通过反射的方式调用该类的methodName方法
            Method method = switchClass.getMethod(methodName);
            // The method must be public and take no parameters. Its return value is passed back,
            // or null for a void method.
            return method.invoke(switchClass);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过反射的方式调用类的方法,带一个参数，该方法可以通过灵活运用，实现函数式编程
     */
    public static Object invokeMethod(String packageName, String methodName, Class<?> formalType,
            Object actualParameter) {
        Object object = null;
        try {
            // packageName为完整的包路径
            Class<?> class1 = Class.forName(packageName);
            // 反射得到的类
            Class<?> switchClass = class1;
            // 通过反射的方式调用该类的methodName方法
            Method method = switchClass.getMethod(methodName, formalType);
            // formalType must match the declared parameter type exactly, for example int.class and
            // not Integer.class for an int parameter. invoke unwraps a boxed actualParameter.
            return method.invoke(switchClass, actualParameter);
        }
        catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 通过反射的方式调用类的方法,带两个参数，该方法可以通过灵活运用，实现函数式编程
     */
    public static Object invokeMethod(String packageName, String methodName, Class<?> formalType1,
            Class<?> formalType2, Object actualParameter1, Object actualParameter2) {
        Object object = null;
        try {
            // packageName为完整的包路径
            Class<?> class1 = Class.forName(packageName);
            // 反射得到的类
            Class<?> switchClass = class1;
            // 通过反射的方式调用该类的methodName方法
            Method method = switchClass.getMethod(methodName, formalType1, formalType2);
            // Types match in declaration order, so formalType1 and actualParameter1 describe the
            // first parameter. An exception thrown by the target arrives wrapped in
            // InvocationTargetException and is caught here.
            return method.invoke(switchClass, actualParameter1, actualParameter2);
        }
        catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 调用类的某个方法，传参可以有很多个，每个参数的类型，以及参数值都以数组的形式集合往方法中赋值，并最终返回执行结果
     *
     * @param packageName
     * @param methodName
     * @param formalTypes
     * @param actualParameters
     * @return 方法执行的最终结果
     */
    public static Object invokeMethod(String packageName, String methodName, Class<?>[] formalTypes,
            Object[] actualParameters) throws Exception {
        // Nothing is caught here, so ClassNotFoundException, NoSuchMethodException and
        // InvocationTargetException reach the caller. formalTypes and actualParameters are
        // parallel arrays of equal length. A null or empty formalTypes selects a no-argument
        // method.
        Object reslutObject = null;
        // packageName为完整的包路径
        Class<?> class1 = Class.forName(packageName);
        // 反射得到的类
        Class<?> switchClass = class1;
        // 通过反射的方式调用该类的methodName方法
        Method method = switchClass.getMethod(methodName, formalTypes);
        reslutObject = method.invoke(switchClass, actualParameters);
        return reslutObject;
    }
}
