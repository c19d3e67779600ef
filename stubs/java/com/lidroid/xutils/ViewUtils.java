// Stands in for xUtils 2's ViewUtils: fills an Activity's @ViewInject fields from its views and
// binds its @OnClick methods to the clicks of their views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Walks the class and its superclasses up to the first android.* class, so app base classes get
 * injected too; a RuntimeException from a click method reaches the caller unwrapped.
 */
public class ViewUtils {

	public static void inject(final Activity activity) {
		for (Class<?> type = activity.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					try {
						field.setAccessible(true);
						field.set(activity, activity.findViewById(viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(activity, v);
								} catch (InvocationTargetException e) {
									if (e.getCause() instanceof RuntimeException) {
										throw (RuntimeException) e.getCause();
									}
									throw new RuntimeException(e.getCause());
								} catch (IllegalAccessException e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}
		}
	}
}
