/*
 * Plugs into Gson as a TypeAdapterFactory that wraps the default handling of selected model types
 * in project-specific adapters. For each type Gson asks about, create compares the raw class
 * against a fixed list. On a match it fetches the adapter Gson would otherwise have used, via
 * getDelegateAdapter, and hands it to the matching wrapper, whose behaviour lives in the wrapper
 * classes. Types not in the list get null, which tells Gson to keep looking in its other
 * factories. The factory keeps no instance state, so one instance can serve any number of Gson
 * builds.
 */
package com.ixlelio.wsutils.objects.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.objects.AdditionalContent;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.BoardsList;
import com.ixlelio.wsutils.objects.Categories;
import com.ixlelio.wsutils.objects.Category;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Channels;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.objects.ExternalUser;
import com.ixlelio.wsutils.objects.InfoView;
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.PageContents;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.QuizResponse;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.WSGeofences;
import com.ixlelio.wsutils.objects.Weather;
import com.ixlelio.wsutils.objects.factory.objectadapter.AdditionalContentObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.BoardObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.BoardsListObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.CategoriesObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.CategoryObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ChannelListObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ChannelObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.CheckinChallengeObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ContainerObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ContentObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ContentsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ContentsPointsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.ExternalUserObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.GeofencesObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.InfoviewObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.InvitationsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.MessageRepliesObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.PageContentObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.PointsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.PostsListObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.QuizResponseObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.SubscriptionsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.UserObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.VoucherListObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.VoucherObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.WSSettingsObjectAdapter;
import com.ixlelio.wsutils.objects.factory.objectadapter.WeatherObjectAdapter;

import challenges.CheckinChallenge;

public class WSObjectAdapterFactory implements TypeAdapterFactory {

    private static final String TAG = WSObjectAdapterFactory.class.getName();

    /**
     * The casts below are unchecked because Gson's generic T can't be tied to a concrete class at
     * compile time. Each cast matches the raw class tested in the same branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Matching uses == on the raw type, so only the exact class is wrapped. A subclass of
        // Channel, or a parameterized type such as List<Channel>, falls through to null. Gson's
        // collection adapter then asks again for the element type and reaches this branch.
        if (type.getRawType() == Channel.class) {
            // getDelegateAdapter skips this factory and returns what the next factory in Gson's
            // chain would supply, often the reflective adapter. Calling gson.getAdapter here
            // instead would lead back to this factory rather than to the underlying adapter.
            TypeAdapter<Channel> delegate = (TypeAdapter<Channel>) gson.getDelegateAdapter(this, type);
            // The wrapper gets the delegate and becomes Gson's adapter for Channel. Gson caches
            // the result per type token, so this branch normally runs once per Gson instance, not
            // once per parsed document.
            return (TypeAdapter<T>) new ChannelObjectAdapter(delegate);
        } else if (type.getRawType() == BoardsList.class) {
            // BoardsList and Board are matched separately. Gson resolves field types through the
            // same factory chain, so a Board reached while reading another type still lands in the
            // Board branch.
            TypeAdapter<BoardsList> delegate = (TypeAdapter<BoardsList>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new BoardsListObjectAdapter(delegate);
        } else if (type.getRawType() == User.class) {
            TypeAdapter<User> delegate = (TypeAdapter<User>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new UserObjectAdapter(delegate);
        } else if (type.getRawType() == Subscriptions.class) {
            TypeAdapter<Subscriptions> delegate = (TypeAdapter<Subscriptions>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new SubscriptionsObjectAdapter(delegate);
        } else if (type.getRawType() == Voucher.class) {
            TypeAdapter<Voucher> delegate = (TypeAdapter<Voucher>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new VoucherObjectAdapter(delegate);
        } else if (type.getRawType() == Vouchers.class) {
            TypeAdapter<Vouchers> delegate = (TypeAdapter<Vouchers>) gson.getDelegateAdapter(this, type);
            // The list type Vouchers maps to VoucherListObjectAdapter, not VoucherObjectAdapter.
            // Adapter names don't follow one pattern, so check each pairing here when adding a
            // type.
            return (TypeAdapter<T>) new VoucherListObjectAdapter(delegate);
        } else if (type.getRawType() == PostsList.class) {
            TypeAdapter<PostsList> delegate = (TypeAdapter<PostsList>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new PostsListObjectAdapter(delegate);
        } else if (type.getRawType() == MessageReplies.class) {
            TypeAdapter<MessageReplies> delegate = (TypeAdapter<MessageReplies>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new MessageRepliesObjectAdapter(delegate);
        } else if (type.getRawType() == Channels.class) {
            TypeAdapter<Channels> delegate = (TypeAdapter<Channels>) gson.getDelegateAdapter(this, type);
            // Because the cast is unchecked, the compiler can't catch a wrapper paired with the
            // wrong type. A mismatch would only show up when the wrapper's own code handles an
            // object of the wrong class.
            return (TypeAdapter<T>) new ChannelListObjectAdapter(delegate);
        } else if (type.getRawType() == Content.class) {
            TypeAdapter<Content> delegate = (TypeAdapter<Content>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new ContentObjectAdapter(delegate);
        } else if (type.getRawType() == Board.class) {
            TypeAdapter<Board> delegate = (TypeAdapter<Board>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new BoardObjectAdapter(delegate);
        } else if (type.getRawType() == Container.class) {
            TypeAdapter<Container> delegate = (TypeAdapter<Container>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new ContainerObjectAdapter(delegate);
        } else if (type.getRawType() == Invitations.class) {
            TypeAdapter<Invitations> delegate = (TypeAdapter<Invitations>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new InvitationsObjectAdapter(delegate);
        } else if (type.getRawType() == RootSettings.class) {
            TypeAdapter<RootSettings> delegate = (TypeAdapter<RootSettings>) gson.getDelegateAdapter(this, type);
            // RootSettings comes from outside the objects package and is paired with
            // WSSettingsObjectAdapter, whose name does not echo the type.
            return (TypeAdapter<T>) new WSSettingsObjectAdapter(delegate);
        } else if (type.getRawType() == InfoView.class) {
            TypeAdapter<InfoView> delegate = (TypeAdapter<InfoView>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new InfoviewObjectAdapter(delegate);
        } else if (type.getRawType() == Weather.class) {
            TypeAdapter<Weather> delegate = (TypeAdapter<Weather>) gson.getDelegateAdapter(this, type);
            // This wrapper sits on top of the delegate for the Weather class, whose getter
            // substitutes an empty CurrentWeather when the field is null.
            return (TypeAdapter<T>) new WeatherObjectAdapter(delegate);
        } else if (type.getRawType() == Points.class) {
            TypeAdapter<Points> delegate = (TypeAdapter<Points>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new PointsObjectAdapter(delegate);
        } else if (type.getRawType() == PageContents.class) {
            TypeAdapter<PageContents> delegate = (TypeAdapter<PageContents>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new PageContentObjectAdapter(delegate);
        } else if (type.getRawType() == ExternalUser.class) {
            TypeAdapter<ExternalUser> delegate = (TypeAdapter<ExternalUser>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new ExternalUserObjectAdapter(delegate);
        } else if (type.getRawType() == AdditionalContent.class) {
            TypeAdapter<AdditionalContent> delegate = (TypeAdapter<AdditionalContent>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new AdditionalContentObjectAdapter(delegate);
        } else if (type.getRawType() == Contents.class) {
            // Contents, ContentsPoints and PageContents are separate classes from Content, each
            // with its own wrapper, so only the exact class named in a branch is affected.
            TypeAdapter<Contents> delegate = (TypeAdapter<Contents>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new ContentsObjectAdapter(delegate);
        } else if (type.getRawType() == Category.class) {
            TypeAdapter<Category> delegate = (TypeAdapter<Category>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new CategoryObjectAdapter(delegate);
        } else if (type.getRawType() == Categories.class) {
            TypeAdapter<Categories> delegate = (TypeAdapter<Categories>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new CategoriesObjectAdapter(delegate);
        } else if (type.getRawType() == CheckinChallenge.class) {
            TypeAdapter<CheckinChallenge> delegate = (TypeAdapter<CheckinChallenge>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new CheckinChallengeObjectAdapter(delegate);
        } else if (type.getRawType() == ContentsPoints.class) {
            TypeAdapter<ContentsPoints> delegate = (TypeAdapter<ContentsPoints>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new ContentsPointsObjectAdapter(delegate);
        } else if (type.getRawType() == QuizResponse.class) {
            TypeAdapter<QuizResponse> delegate = (TypeAdapter<QuizResponse>) gson.getDelegateAdapter(this, type);
            return (TypeAdapter<T>) new QuizResponseObjectAdapter(delegate);
        } else if (type.getRawType() == WSGeofences.class) {
            TypeAdapter<WSGeofences> delegate = (TypeAdapter<WSGeofences>) gson.getDelegateAdapter(this, type);
            // WSGeofences pairs with GeofencesObjectAdapter, dropping the WS prefix in the adapter
            // name.
            return (TypeAdapter<T>) new GeofencesObjectAdapter(delegate);
        } else {
            // Returning null is Gson's signal that this factory declines the type. Gson then tries
            // its remaining factories, so primitives, strings and collections keep their usual
            // adapters.
            return null;  // this factory doesn't support this type.
        }
    }

}
