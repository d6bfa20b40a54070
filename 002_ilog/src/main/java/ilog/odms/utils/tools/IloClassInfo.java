package ilog.odms.utils.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * What a class file names: its super type, the classes, fields and methods that it references
 * (with, for each member, the methods of the class that reference it), and the annotations of the
 * class and of its methods, kept in the class file whatever their retention. Names are dotted Java
 * names: a class "java.lang.String", a field "java.lang.System.out", a method
 * "java.lang.String.&lt;init&gt;(byte[], int, int)".
 */
public class IloClassInfo {

	/** An annotation: its type and its elements. */
	public static class Annotation {
		public final String className;
		public final Element[] elements;

		Annotation(String className, Element[] elements) {
			this.className = className;
			this.elements = elements;
		}
	}

	/** An element of an annotation; an array value is an Object[]. */
	public static class Element {
		public final String name;
		public final Object value;

		Element(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}

	private String _superType;
	private final Set<String> _classReferences = new LinkedHashSet<String>();
	private final Set<String> _fieldReferences = new LinkedHashSet<String>();
	private final Set<String> _methodReferences = new LinkedHashSet<String>();
	private final Map<String, Set<String>> _methodsByReference = new HashMap<String, Set<String>>();
	private final List<Annotation> _classAnnotations = new ArrayList<Annotation>();
	private final Map<String, List<Annotation>> _methodAnnotations = new LinkedHashMap<String, List<Annotation>>();

	public IloClassInfo(InputStream classFile) throws IOException {
		ClassReader reader = new ClassReader(classFile);
		char[] buffer = new char[reader.getMaxStringLength()];
		for (int i = 1; i < reader.getItemCount(); i++) {
			int offset = reader.getItem(i);
			if (offset > 0 && reader.readByte(offset - 1) == 7) { // a CONSTANT_Class entry
				_classReferences.add(Type.getObjectType(reader.readUTF8(offset, buffer)).getClassName());
			}
		}
		final String className = reader.getClassName().replace('/', '.');
		reader.accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
				_superType = superName == null ? null : superName.replace('/', '.');
			}

			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				return annotation(descriptor, _classAnnotations);
			}

			@Override
			public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
				final String method = className + "." + name + parameters(descriptor);
				return new MethodVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
						List<Annotation> annotations = _methodAnnotations.get(method);
						if (annotations == null) {
							_methodAnnotations.put(method, annotations = new ArrayList<Annotation>());
						}
						return annotation(annotation, annotations);
					}

					@Override
					public void visitFieldInsn(int opcode, String owner, String field, String type) {
						reference(_fieldReferences, owner.replace('/', '.') + "." + field, method);
					}

					@Override
					public void visitMethodInsn(int opcode, String owner, String called, String type, boolean isInterface) {
						reference(_methodReferences, Type.getObjectType(owner).getClassName() + "." + called + parameters(type), method);
					}
				};
			}
		}, ClassReader.SKIP_FRAMES);
	}

	/** "(I[Ljava/lang/String;)V" gives "(int, java.lang.String[])". */
	private static String parameters(String descriptor) {
		StringBuilder s = new StringBuilder("(");
		for (Type type : Type.getArgumentTypes(descriptor)) {
			s.append(s.length() > 1 ? ", " : "").append(type.getClassName());
		}
		return s.append(')').toString();
	}

	private void reference(Set<String> references, String reference, String method) {
		references.add(reference);
		Set<String> methods = _methodsByReference.get(reference);
		if (methods == null) {
			_methodsByReference.put(reference, methods = new LinkedHashSet<String>());
		}
		methods.add(method);
	}

	/** Reads an annotation into the list once its elements are all visited. */
	private static AnnotationVisitor annotation(String descriptor, final List<Annotation> into) {
		final String type = Type.getType(descriptor).getClassName();
		final List<Element> elements = new ArrayList<Element>();
		return new AnnotationVisitor(Opcodes.ASM9) {
			@Override
			public void visit(String name, Object value) {
				elements.add(new Element(name, value));
			}

			@Override
			public void visitEnum(String name, String descriptor, String value) {
				elements.add(new Element(name, Type.getType(descriptor).getClassName() + "." + value));
			}

			@Override
			public AnnotationVisitor visitAnnotation(final String name, String descriptor) {
				final List<Annotation> nested = new ArrayList<Annotation>(1);
				return new AnnotationVisitor(Opcodes.ASM9, annotation(descriptor, nested)) {
					@Override
					public void visitEnd() {
						super.visitEnd();
						elements.add(new Element(name, nested.get(0)));
					}
				};
			}

			@Override
			public AnnotationVisitor visitArray(final String name) {
				final List<Object> values = new ArrayList<Object>();
				return new AnnotationVisitor(Opcodes.ASM9) {
					@Override
					public void visit(String unnamed, Object value) {
						values.add(value);
					}

					@Override
					public void visitEnum(String unnamed, String descriptor, String value) {
						values.add(Type.getType(descriptor).getClassName() + "." + value);
					}

					@Override
					public AnnotationVisitor visitAnnotation(String unnamed, String descriptor) {
						final List<Annotation> nested = new ArrayList<Annotation>(1);
						return new AnnotationVisitor(Opcodes.ASM9, annotation(descriptor, nested)) {
							@Override
							public void visitEnd() {
								super.visitEnd();
								values.add(nested.get(0));
							}
						};
					}

					@Override
					public void visitEnd() {
						elements.add(new Element(name, values.toArray()));
					}
				};
			}

			@Override
			public void visitEnd() {
				into.add(new Annotation(type, elements.toArray(new Element[elements.size()])));
			}
		};
	}

	/** @return the super class, null for java.lang.Object */
	public String getSuperType() {
		return _superType;
	}

	public Iterator<String> getClassReferences() {
		return _classReferences.iterator();
	}

	public Iterator<String> getFieldReferences() {
		return _fieldReferences.iterator();
	}

	public Iterator<String> getMethodReferences() {
		return _methodReferences.iterator();
	}

	/** @return for each referenced field or method, the methods of the class that reference it */
	public Map<String, String[]> getMethodReferencesByMethod() {
		Map<String, String[]> result = new HashMap<String, String[]>();
		for (Map.Entry<String, Set<String>> e : _methodsByReference.entrySet()) {
			result.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()]));
		}
		return result;
	}

	public Annotation[] getClassAnnotations() {
		return _classAnnotations.toArray(new Annotation[_classAnnotations.size()]);
	}

	public Map<String, Annotation[]> getMethodAnnotations() {
		Map<String, Annotation[]> result = new LinkedHashMap<String, Annotation[]>();
		for (Map.Entry<String, List<Annotation>> e : _methodAnnotations.entrySet()) {
			result.put(e.getKey(), e.getValue().toArray(new Annotation[e.getValue().size()]));
		}
		return result;
	}
}
