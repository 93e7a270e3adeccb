/*
 * Static reflection helpers that build framework objects and read or write bean members by name.
 * The create methods turn a class plus an id and Properties into a channel, validator, parameter
 * or bean through createInstance. The group and property methods turn a short name into candidate
 * method names, then resolve them through findMethod before invoking. The get and set helpers try
 * commons-beanutils PropertyUtils first and fall back to findMethod. Lookup, construction and
 * invocation failures surface as BusinessException.
 */
package com.ralsafen.framework.bean;

import com.ralsafen.framework.bean.validate.Validator;
import com.ralsafen.framework.exception.BusinessException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;

public class BusinessBeanUtils {

  /**
   * Root key for bean entries; PREFIX joins it with SEPARATOR, so getBaseProperty("order") returns
   * "bean.order".
   */
  private static final String ROOT = "bean";

  private static final String SEPARATOR = ".";

  private static final String PREFIX = ROOT + SEPARATOR;

  public static String getRootProperty() {
    return ROOT;
  }

  public static String getPrefixProperty() {
    return PREFIX;
  }

  public static String getSeparatorProperty() {
    return SEPARATOR;
  }

  public static String getBaseProperty(final String sBean) {
    return PREFIX + sBean;
  }

  /**
   * Channels are the only type built through a public (String, Properties) constructor. Id and
   * properties are then set again through the setters, so they are in place whatever the
   * constructor did with them.
   */
  public static BaseChannel createChannel(final Class classe, final String id, final Properties properties) {

    final Class[] parameterTypes = new Class[] {String.class, Properties.class};
    final Object[] params = new Object[] {id, properties};

    BaseChannel result = null;

    result = (BaseChannel) createInstance(classe, params, parameterTypes);

    result.setProperties(properties);
    result.setId(id);

    return result;
  }

  /**
   * Validators, like parameters and beans below, are built with the public no-arg constructor. Id
   * and properties are injected through setters afterwards.
   */
  public static Validator createValidator(final Class classe, final String id, final Properties properties) {

    final Class[] parameterTypes = new Class[] {String.class, Properties.class};
    final Object[] params = new Object[] {id, properties};

    Validator result = null;

    result = (Validator) createInstance(classe, null, null);

    result.setProperties(properties);
    result.setId(id);

    return result;
  }

  public static BaseParameterBean createParameter(final Class classe, final String id, final Properties properties) {

    final Class[] parameterTypes = new Class[] {String.class, Properties.class};
    final Object[] params = new Object[] {id, properties};

    BaseParameterBean result = null;

    result = (BaseParameterBean) createInstance(classe, null, null);

    result.setProperties(properties);
    result.setId(id);

    return result;
  }

  public static BaseBean createBean(final Class classe, final String id, final Properties properties) {

    final Class[] parameterTypes = new Class[] {String.class, Properties.class};
    final Object[] params = new Object[] {id, properties};

    BaseBean result = null;

    result = (BaseBean) createInstance(classe, null, null);

    result.setProperties(properties);
    result.setId(id);

    return result;
  }

  /**
   * A null params means the no-arg constructor, and parameterTypes must then be null too.
   * Otherwise the public constructor whose parameter types exactly match parameterTypes is used.
   * Failures inside instantiation are swallowed and reported only as the generic "Erro de
   * Instanciacao" BusinessException, so the cause is lost.
   */
  private static Object createInstance(final Class classe, final Object[] params, final Class[] parameterTypes) {

    Constructor constructor = null;
    Object result = null;

    if (params == null) {
      if (parameterTypes != null) {
        throw new IllegalArgumentException("Parametro nulo com tipo informado");
      }
      try {
        result = classe.newInstance();
      } catch (Exception e) {
        result = null;
      }
    } else {
      try {
        // getConstructor only sees public constructors with exactly these types; a subtype-typed
        // constructor is not found.
        constructor = classe.getConstructor(parameterTypes);
      } catch (Exception e) {
        constructor = null;
      }
      if (constructor == null) {
        throw new BusinessException("Construtor inexistente [" + classe.getName() + "]");
      }
      try {
        result = constructor.newInstance(params);
      } catch (Exception e) {
        result = null;
      }
    }

    if (result == null) {
      throw new BusinessException("Erro de Instanciacao");
    }

    return result;
  }

  /**
   * Resolution runs in three passes, and the first hit wins. The first pass tries each name in
   * order via getDeclaredMethod, which covers any visibility but only this class. The second uses
   * getMethod, which covers public methods including inherited ones. The third accepts a public
   * method with a listed name whose parameters are supertypes of argclasses. A null argclasses
   * means no arguments in the first two passes and skips the third.
   */
  public static Method findMethod(final Class clazz, final String[] names, final Class[] argclasses) {

    Method result = null;

    if (clazz == null) {
      throw new BusinessException("Class must be not null");
    }

    if (names == null) {
      throw new BusinessException("names must be not null");
    }

    for (int i = 0; i < names.length && result == null; i++) {
      try {
        result = clazz.getDeclaredMethod(names[i], argclasses);
      } catch (final NoSuchMethodException e) {
        result = null;
      }

    }

    for (int i = 0; i < names.length && result == null; i++) {
      try {
        result = clazz.getMethod(names[i], argclasses);
      } catch (final NoSuchMethodException e) {
        result = null;
      }
    }

    // o parametro pode ser uma interface ou superclasse do valor
    final Method[] methods = clazz.getMethods();
    for (int i = 0; i < methods.length && result == null && argclasses != null; i++) {
      // A method with a matching name and arity is taken provisionally, then dropped if any
      // parameter does not accept the corresponding argument class, and the scan continues.
      if (Arrays.asList(names).contains(methods[i].getName()) && methods[i].getParameterTypes().length == argclasses.length) {
        result = methods[i];
        for (int j = 0; j < argclasses.length; j++) {
          if (!methods[i].getParameterTypes()[j].isAssignableFrom(argclasses[j])) {
            result = null;
          }
        }
      }
    }

    // The message lists every candidate name and argument class, so the failure shows exactly
    // which signatures were tried.
    if (result == null) {
      final StringBuffer buffer = new StringBuffer("");
      buffer.append("Method not exists [");
      if (names != null) {
        for (int i = 0; i < names.length; i++) {
          if (i > 0) {
            buffer.append(",");
          }
          buffer.append(names[i]);
        }
      }
      buffer.append("] in clazz [" + clazz.getName() + "] parameters [");
      if (argclasses != null) {
        for (int i = 0; i < argclasses.length; i++) {
          if (i > 0) {
            buffer.append(",");
          }
          buffer.append(argclasses[i].getName());
        }
      }
      buffer.append("]");
      throw new BusinessException(buffer.toString());
    }

    return result;
  }

  public static Collection getGroup(final Object schema, final String name) {

    Object result = null;

    if (schema == null) {
      throw new BusinessException("Schema must be not null");
    }

    if (name == null) {
      throw new BusinessException("Name must be not null");
    }

    // Order sets precedence. For name "items" the candidates are getAllitems, getAllItems,
    // getitems, getItems, so a getAll accessor beats a plain getter.
    final String[] methodnames = new String[] {"getAll" + name, "getAll" + name.substring(0, 1).toUpperCase() + name.substring(1), "get" + name, "get" + name.substring(0, 1).toUpperCase() + name.substring(1),};

    final Method method = findMethod(schema.getClass(), methodnames, null);

    try {
      // The null argument array invokes the no-arg getter. A result that is not a Collection fails
      // at the cast below with ClassCastException.
      result = method.invoke(schema, null);
    } catch (final Throwable e) {
      throw new BusinessException("Error invoking [" + method.getName() + "]");
    }
    return (Collection) result;
  }

  /**
   * Creates a child through the schema's no-arg "new"+name factory, then applies properties[i] =
   * values[i] in order via setProperty. Example: createGroup(s, "item", {"code"}, {"A1"}) calls
   * s.newItem() and then sets code to "A1" on the result.
   */
  public static Object createGroup(final Object schema, final String name, final String[] properties, final Object[] values) {

    Object result = null;

    if (schema == null) {
      throw new BusinessException("Schema must be not null");
    }

    if (name == null) {
      throw new BusinessException("Name must be not null");
    }

    // The arrays must be both null or both non-null with equal length, so each property is paired
    // with exactly one value.
    if (properties == null || values == null) {
      if (properties != null || values != null) {
        throw new BusinessException("properties & values must be null or not, together");
      }
    } else if (properties.length != values.length) {
      throw new BusinessException("length of properties & values are different");
    }

    final String[] methodnames = new String[] {"new" + name, "new" + name.substring(0, 1).toUpperCase() + name.substring(1),};

    final Method method = findMethod(schema.getClass(), methodnames, null);

    try {
      result = method.invoke(schema, null);
    } catch (final Throwable e) {
      throw new BusinessException("Error invoking [" + method.getName() + "]");
    }

    if (properties != null && values != null) {
      for (int i = 0; i < properties.length; i++) {
        setProperty(result, properties[i], values[i]);
      }
    }
    return result;
  }

  public static void addGroup(final Object schema, final String name, final Object value) {

    if (schema == null) {
      throw new BusinessException("Schema must be not null");
    }

    if (name == null) {
      throw new BusinessException("Name must be not null");
    }

    if (value == null) {
      throw new BusinessException("Value must be not null");
    }

    final String[] methodnames = new String[] {"add" + name, "add" + name.substring(0, 1).toUpperCase() + name.substring(1),};

    // The adder is matched against the value's runtime class, so findMethod's assignability pass
    // is what lets an adder declared with a supertype parameter be found.
    final Class[] valuetypes = new Class[] {value.getClass()};

    final Object[] values = new Object[] {value};

    final Method method = findMethod(schema.getClass(), methodnames, valuetypes);

    try {
      method.invoke(schema, values);
    } catch (final Throwable e) {
      throw new BusinessException("Error invoking [" + method.getName() + "]");
    }
  }

  /**
   * PropertyUtils is tried first. Any Throwable from it is discarded, and the code falls back to a
   * "set"+name method matched against the value's runtime class.
   */
  public static void setProperty(final Object schema, final String name, final Object value) {
    Object result = null;
    if (schema == null) {
      throw new BusinessException("Schema must be not null");
    }
    if (name == null) {
      throw new BusinessException("Name must be not null");
    }
    // A flag records success, because the outcome of the setter itself says nothing about whether
    // PropertyUtils succeeded.
    boolean conseguiu = false;
    try {
      PropertyUtils.setProperty(schema, name, value);
      conseguiu = true;
    } catch (final Throwable e) {
    }
    if (!conseguiu) {
      final String[] methodnames = new String[] {"set" + name, "set" + name.substring(0, 1).toUpperCase() + name.substring(1)};
      final Class[] valuetype = new Class[] {value.getClass()};
      final Object[] valueobjects = new Object[] {value};
      final Method method = findMethod(schema.getClass(), methodnames, valuetype);
      try {
        result = method.invoke(schema, valueobjects);
      } catch (final Throwable e) {
        throw new BusinessException("Error invoking [" + method.getName() + "]");
      }
    }
  }

  public static Object getProperty(final Object schema, final String name) {

    Object result = null;

    if (schema == null) {
      throw new BusinessException("Schema must be not null");
    }

    if (name == null) {
      throw new BusinessException("Name must be not null");
    }

    // Success is tracked with a flag instead of testing result, so a property whose value really
    // is null does not trigger the fallback getter.
    boolean conseguiu = false;
    try {
      result = PropertyUtils.getProperty(schema, name);
      conseguiu = true;
    } catch (final Throwable e) {
    }
    if (!conseguiu) {
      final String[] methodnames = new String[] {"get" + name, "get" + name.substring(0, 1).toUpperCase() + name.substring(1)};
      final Method method = findMethod(schema.getClass(), methodnames, null);
      try {
        result = method.invoke(schema, null);
      } catch (final Throwable e) {
        throw new BusinessException("Error invoking [" + method.getName() + "]");
      }
    }
    return result;
  }
}
