/*
 * Operations a type checker needs on abstract type markers: querying constructors, parameters,
 * arguments, bounds, variance and nullability, and building derived types. Types arrive as
 * TypeMarker or the wider ProductOptionsView, constructors as SingleAddonListener, parameters as
 * QuantityListener, arguments as MultiAddonListener and argument lists as SizeSelectedListener.
 * Equality of whole types comes from the inherited TypeEqualityChecker.
 */
package app.types;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

public interface TypeSystemContext extends TypeEqualityChecker {
    TypeMarker withCaptureStatus(TypeMarker type, CaptureStatus status);

    TypeMarker asRigidType(ProductOptionsView type);

    boolean isMarkedNullable(TypeMarker type);

    /**
     * Overloaded with the TypeMarker form; since TypeMarker extends ProductOptionsView, a
     * TypeMarker argument picks the more specific TypeMarker overload.
     */
    SingleAddonListener typeConstructor(ProductOptionsView type);

    int argumentCount(SizeSelectedListener arguments);

    TypeMarker upperBoundOf(BoundedTypeMarker type);

    boolean isStubType(TypeMarker type);

    QuantityListener getParameter(SingleAddonListener constructor, int index);

    MultiAddonListener getArgumentAt(ProductOptionsView type, int index);

    MultiAddonListener asTypeArgument(ProductOptionsView type);

    TypeVariance getVariance(QuantityListener parameter);

    CapturedTypeBound asCapturedType(TypeMarker type);

    BoundedTypeKind getTypeParameterInfo(BoundedTypeMarker type);

    boolean isClassTypeConstructor(SingleAddonListener constructor);

    ProductOptionsView getTypeOfArgument(MultiAddonListener argument);

    int parametersCount(SingleAddonListener constructor);

    TypeMarker lowerBoundOf(BoundedTypeMarker type);

    TypeMarker asSimpleType(ProductOptionsView type);

    SingleAddonListener typeConstructor(TypeMarker type);

    boolean isDenotable(SingleAddonListener constructor);

    /**
     * Returns a raw Collection, so callers must cast its elements themselves.
     */
    Collection getSupertypes(SingleAddonListener constructor);

    boolean isIntersectionType(SingleAddonListener constructor);

    Collection getArgumentsOf(TypeMarker type);

    TypeVariance getArgumentVariance(MultiAddonListener argument);

    boolean isError(ProductOptionsView type);

    boolean isNothingConstructor(SingleAddonListener constructor);

    boolean isPrimitiveType(SingleAddonListener constructor);

    boolean isUnderKotlinPackage(SingleAddonListener constructor);

    /**
     * Returns a BoundedTypeMarker, the input that upperBoundOf, lowerBoundOf and
     * getTypeParameterInfo take.
     */
    BoundedTypeMarker asTypeParameterClassifier(ProductOptionsView type);

    boolean isClassType(TypeMarker type);

    /**
     * Returns a TypeMarker from the wider ProductOptionsView input, so its result can go straight
     * into TypeMarker-only methods such as isMarkedNullable.
     */
    TypeMarker upperBoundIfFlexible(ProductOptionsView type);

    TypeMarker withNullability(TypeMarker type, boolean nullable);

    SizeSelectedListener getTypeArgumentList(TypeMarker type);

    ProductOptionsView getCapturedLowerBound(CapturedTypeBound type);

    boolean areEqualConstructors(SingleAddonListener first, SingleAddonListener second);

    boolean isStarProjection(MultiAddonListener argument);

    MultiAddonListener getArgumentFromList(SizeSelectedListener arguments, int index);

    /**
     * Takes a raw List, so its element types are not checked at compile time.
     */
    ProductOptionsView createIntersectionType(List types);

    boolean isFlexible(ProductOptionsView type);

    FlexibleTypeMarker asFlexibleType(TypeMarker type);

    int typeArgumentCount(ProductOptionsView type);

    boolean isNotPrimitiveNumberType(SingleAddonListener constructor);
}
